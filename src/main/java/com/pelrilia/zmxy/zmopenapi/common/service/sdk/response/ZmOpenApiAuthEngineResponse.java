/*
 * Subclass of ZmOpenApiResponse with no members; only its type differs.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.response;

public class ZmOpenApiAuthEngineResponse extends ZmOpenApiResponse {
}
