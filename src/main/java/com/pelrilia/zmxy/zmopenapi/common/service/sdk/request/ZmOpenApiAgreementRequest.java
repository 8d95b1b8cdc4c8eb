/*
 * Subclass of ZmOpenApiRequest with no members; only its type differs.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.request;

public class ZmOpenApiAgreementRequest extends ZmOpenApiRequest {
}
