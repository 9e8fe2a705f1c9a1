/*
 * A mutable holder of one translation with unchecked string fields. All three stay null until set,
 * and the language code is kept in whatever form the setter receives.
 */
package com.meltatec.sdk.open.bean;

/**
 * A translated text: the source text, the target language code and the translation.
 */
public class MTransLateResultBean {

    private String source;
    private String targetLanguageCode;
    private String result;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
