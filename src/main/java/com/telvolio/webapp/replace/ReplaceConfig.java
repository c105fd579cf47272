package com.telvolio.webapp.replace;

import java.util.Map;

/**
 * The replace rules from assets/replace.txt: each key is the text to find, its value the
 * replacement.
 */
public class ReplaceConfig {
    /**
     * Null until the rules are loaded. A failed parse leaves the previous map in place.
     */
    public static Map<String, String> replaceRules;
}
