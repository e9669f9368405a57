/*
 * Holds the fixed method name and one user id, which the constructor sets and nothing later
 * changes.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "RankingCatalogInfo". */
public class RequestRankingCatalogInfoEntity {

    private String method = "RankingCatalogInfo";
    private int userId;

    public RequestRankingCatalogInfoEntity(int userId) {
        this.userId = userId;
    }
}
