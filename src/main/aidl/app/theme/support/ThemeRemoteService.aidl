package app.theme.support;

// The launcher's binder interface: which theme it shows, switching to a theme, opening it.
interface ThemeRemoteService {
    String getPackage();
    void setTheme(String pkg);
    void openTheme();
}
