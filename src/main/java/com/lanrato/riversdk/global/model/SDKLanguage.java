package com.lanrato.riversdk.global.model;

/**
 * The languages the SDK's pages come in.
 */
public enum SDKLanguage {
    EN_US("en", "US"), JA_JP("ja", "JP"), KO_KR("ko", "KR"), ZH_TW("zh", "TW"), ZH_CN("zh", "CN"),
    FR_FR("fr", "FR"), DE_DE("de", "DE"), ES_ES("es", "ES"), PT_BR("pt", "BR"), RU_RU("ru", "RU"),
    TH_TH("th", "TH"), VI_VN("vi", "VN"), IN_ID("in", "ID");

    private final String language;
    private final String region;

    SDKLanguage(String language, String region) {
        this.language = language;
        this.region = region;
    }

    /** The tag, such as "ko-KR". */
    public String getLanguage() {
        return language + "-" + region;
    }

    /**
     * The language with this language and region; with no such region, the language's first
     * entry; null for an unsupported language.
     */
    public static SDKLanguage fromLanguage(String language, String region) {
        SDKLanguage first = null;
        for (SDKLanguage sdkLanguage : values()) {
            if (sdkLanguage.language.equalsIgnoreCase(language)) {
                if (sdkLanguage.region.equalsIgnoreCase(region)) {
                    return sdkLanguage;
                }
                first = first == null ? sdkLanguage : first;
            }
        }
        return first;
    }
}
