/*
 * Holds four strings returned on submit: applyForId, favoriteId, sourceSolutionId and statu.
 */
package com.sybevik.entity;

public class SubmitResult {

    public String applyForId;

    public String favoriteId;

    public String sourceSolutionId;

    public String statu;
}
