/*
 * Mutable bean carrying two strings, a status and an inserted row identifier. Both read null until
 * their setters are called.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

public class ParseAndCache {

    private String parseAndCacheStatus;

    public String getParseAndCacheStatus() {
        return parseAndCacheStatus;
    }

    public void setParseAndCacheStatus(String parseAndCacheStatus) {
        this.parseAndCacheStatus = parseAndCacheStatus;
    }

    private String insertedRowId;

    public String getInsertedRowId() {
        return this.insertedRowId;
    }

    public void setInsertedRowId(String insertedRowId) {
        this.insertedRowId = insertedRowId;
    }

}
