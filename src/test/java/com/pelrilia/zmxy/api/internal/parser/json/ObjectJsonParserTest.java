/*
 * Checks ObjectJsonParser and its JsonConverter. It covers filling a response from the key ending
 * in the response suffix, refusing replies it cannot map, and mapping nested objects, wrapped
 * lists and bare lists through the small Item and ListResponse types.
 */
package com.pelrilia.zmxy.api.internal.parser.json;

import com.pelrilia.zmxy.api.ZhimaApiException;
import com.pelrilia.zmxy.api.ZhimaResponse;
import com.pelrilia.zmxy.api.internal.mapping.ApiField;
import com.pelrilia.zmxy.api.internal.mapping.ApiListField;
import com.pelrilia.zmxy.api.response.ZhimaUserPermissionFreezeResponse;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ObjectJsonParserTest {

    private final ObjectJsonParser<ZhimaUserPermissionFreezeResponse> parser =
            new ObjectJsonParser<ZhimaUserPermissionFreezeResponse>(ZhimaUserPermissionFreezeResponse.class);

    @Test
    public void parseFillsTheResponseFromTheMethodKey() throws Exception {
        ZhimaUserPermissionFreezeResponse response =
                parser.parse("{\"zhima_user_permission_freeze_response\":{\"freezed\":\"T\"}}");
        assertEquals("T", response.getFreezed());
    }

    @Test
    public void parseRefusesAReplyThatIsNotJsonOrHasNoResponseKey() {
        // The first text is not JSON and the second is JSON without a key ending in the suffix;
        // both must end in ZhimaApiException.
        for (String rsp : new String[] {"<html>502 Bad Gateway</html>", "{\"freezed\":\"T\"}"}) {
            try {
                parser.parse(rsp);
                fail(rsp);
            } catch (ZhimaApiException expected) {
            }
        }
    }

    public static class Item {
        @ApiField("id")
        private Long id;
    }

    public static class ListResponse extends ZhimaResponse {
        @ApiField("owner")
        private Item owner;

        /**
         * With both annotations the list is read in wrapped form: items holds an item array.
         */
        @ApiListField("items")
        @ApiField("item")
        private List<Item> items;

        /**
         * Only ApiListField, so tags is read as a bare array and its strings are cast directly.
         */
        @ApiListField("tags")
        private List<String> tags;
    }

    @Test
    public void parseFillsNestedObjectsAndLists() throws Exception {
        // The key x_response is enough, because the converter looks only at the suffix.
        ListResponse response = new ObjectJsonParser<ListResponse>(ListResponse.class).parse("{\"x_response\":"
                + "{\"owner\":{\"id\":1},\"items\":{\"item\":[{\"id\":2},{\"id\":3}]},\"tags\":[\"a\"]}}");
        // The JSON number 1 must arrive in the Long field as Long 1.
        assertEquals(Long.valueOf(1), response.owner.id);
        assertEquals(Long.valueOf(3), response.items.get(1).id);
        assertEquals(Collections.singletonList("a"), response.tags);
    }
}
