package com.telvolio.webapp.modes;

/**
 * The config's guide_images element. The shipped config.xml leaves it empty.
 */
public class GuideImages {
}
