/*
 * Wires the layout's two buttons to listeners. showUninstallDialog opens an AppDialog whose
 * confirm and cancel buttons get their own listeners. uninstallNow targets this app's own package.
 * uninstallPackage looks the package up first: if it is missing it shows an alert, and if it is
 * present it starts the system uninstall screen.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.theme.support.ActionClickListener;
import app.theme.support.AlertDismissListener;
import app.theme.support.AppDialog;
import app.theme.support.DialogConfirmClickListener;
import app.theme.support.DialogDismissClickListener;
import app.theme.support.UninstallClickListener;

/**
 * Offers to remove this theme, after a confirm dialog or directly through the system's uninstall
 * request.
 */
public class UninstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall);
        findViewById(R.id.uninstall_action).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.uninstall_package).setOnClickListener(new UninstallClickListener(this));
    }

    public void showUninstallDialog() {
        // The dialog is passed to both listeners so that each of them can act on it.
        AppDialog dialog = new AppDialog(this, R.string.uninstall_confirm);
        dialog.setListeners(new DialogConfirmClickListener(this, dialog),
                new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    public void uninstallNow() {
        uninstallPackage(getPackageName());
    }

    /** Asks the system to uninstall the package, or says that it is not installed. */
    public void uninstallPackage(String pk) {
        try {
            // This call is only an existence check and its result is discarded; it throws
            // NameNotFoundException when pk is not installed.
            getPackageManager().getPackageInfo(pk, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(R.string.uninstall_not_installed)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            // getButton returns the button only after show(), so the listener is set here,
            // replacing the null one given to the builder.
            alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new AlertDismissListener(this, alert));
            return;
        }
        // For pk "app.theme" the data URI is package:app.theme, which ACTION_DELETE uses to pick
        // the package to remove.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pk)));
    }
}
