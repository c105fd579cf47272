package com.telvolio.webapp.uiconfig;

/**
 * The extra nav bar config of assets/nav_config.json. The shipped file sets nothing.
 */
public class NavConfig {
}
