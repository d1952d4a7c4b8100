package com.lanrato.riversdk.global.resource;

/**
 * The language ids are the locale ids.
 */
public class DefaultLanguageAdapter extends LanguageAdapter {
    @Override
    public int toLocaleId(int languageId) {
        return languageId;
    }
}
