/*
 * EventNotifier listener that refreshes the held WeatherService each time the event fires;
 * IntCallback does the same for int results.
 */
package app.theme.support;

import app.theme.night.city.home.path.bar.weather.WeatherService;

public class VoidCallback implements EventNotifier.Listener {

    final WeatherService service;

    public VoidCallback(WeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void onResult() {
        WeatherService.refresh(service);
    }
}
