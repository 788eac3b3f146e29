package app.theme.support;

import app.theme.night.city.home.path.bar.weather.WeatherService;

/**
 * When the result is true, updates are started and then refreshed; otherwise the service is
 * told to pause them.
 */
public class BooleanCallback implements BooleanNotifier.Listener {

    final WeatherService service;

    public BooleanCallback(WeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void onResult(boolean result) {
        if (result == true) {
            WeatherService.startUpdates(service);

            WeatherService.refresh(service);
        }
        else {

            WeatherService.pauseUpdates(service);
        }
    }
}
