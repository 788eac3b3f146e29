/*
 * Provides one shared instance per process. Each getInstance call points it at the caller's
 * application context. getClient builds an OpenWeatherMap client from that context and the one
 * shared WeatherConfig, and the instance also stores the latest current weather and forecast
 * handed to it.
 */
package app.theme.support;

import android.content.Context;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * One per process: builds the weather client, holds its config and the last weather loaded.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    private final WeatherConfig config = new WeatherConfig();
    private Context context;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    /**
     * synchronized makes sure concurrent first calls create only one instance.
     */
    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        // The application context replaces the stored one on every call, so no activity is held
        // alive by the singleton.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * An OpenWeatherMap client over plain HTTP, or null when weatherlib cannot create it.
     */
    public WeatherClient getClient() {
        try {
            // A new client is built on each call, but all clients share the same config object, so
            // changes made through getConfig apply to later clients.
            return new WeatherClient.ClientBuilder().attach(context)
                    .httpClient(StandardHttpClient.class)
                    .provider(new OpenweathermapProviderType())
                    .config(config)
                    .build();
        } catch (WeatherProviderInstantiationException e) {
            // Callers must handle null here; LocationDialog shows a no-network message in that
            // case.
            return null;
        }
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void cacheWeather(CurrentWeather weather) {
        currentWeather = weather;
    }

    public void cacheForecast(WeatherForecast weatherForecast) {
        forecast = weatherForecast;
    }
}
