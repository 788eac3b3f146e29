/*
 * IntNotifier listener that refreshes the held WeatherService on every result, whatever size is
 * reported.
 */
package app.theme.support;

import app.theme.night.city.home.path.bar.weather.WeatherService;

public class IntCallback implements IntNotifier.Listener {

    final WeatherService service;

    public IntCallback(WeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void onResult(int size) {
        WeatherService.refresh(service);
    }
}
