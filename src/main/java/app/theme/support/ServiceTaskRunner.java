/*
 * Runnable that calls WeatherService.runTask on the held service, so that task can be scheduled
 * wherever a Runnable is accepted.
 */
package app.theme.support;

import app.theme.night.city.home.path.bar.weather.WeatherService;

public class ServiceTaskRunner implements Runnable {

    final WeatherService service;

    public ServiceTaskRunner(WeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        WeatherService.runTask(service);
    }
}
