package com.lanrato.riversdk.global.resource;

/**
 * Maps the game's numeric app-language setting to a locale id of LocaleHelper.
 */
public abstract class LanguageAdapter extends ResourceStrategy {
    public abstract int toLocaleId(int languageId);
}
