/*
 * Reads named values from a response: presence checks, primitives, typed nested objects and lists
 * of a given item type.
 */
package com.pelrilia.zmxy.api.internal.mapping;

import com.pelrilia.zmxy.api.ZhimaApiException;

import java.util.List;

public interface Reader {

    boolean hasReturnField(Object name);

    Object getPrimitiveObject(Object name);

    Object getObject(Object name, Class<?> type) throws ZhimaApiException;

    List<?> getListObjects(Object listName, Object itemName, Class<?> subType) throws ZhimaApiException;

}
