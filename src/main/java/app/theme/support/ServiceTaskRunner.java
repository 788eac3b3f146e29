package app.theme.support;

import app.theme.night.city.home.path.bar.weather.UpdateService;

/**
 * Runnable that hands the given owner to runTask, so the task can be posted to a handler or
 * thread.
 */
public class ServiceTaskRunner implements Runnable {

    final UpdateService.ServiceOwner service;

    public ServiceTaskRunner(UpdateService.ServiceOwner service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        UpdateService.ServiceOwner.runTask(service);
    }
}
