package com.pelrilia.zmxy.api;

import java.io.Serializable;

/**
 * Base of the typed responses that a ZhimaParser fills from the reply.
 */
public abstract class ZhimaResponse implements Serializable {
}
