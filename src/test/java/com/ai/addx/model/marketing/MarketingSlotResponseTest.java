/*
 * Checks how MarketingSlotResponse, parsed by fastjson, picks the block the home page renders.
 * homeRenderableBlock returns a MarketingHomePromoDisplayBlock built from the first imageCard
 * block and carrying the slot name. firstRenderableBlock takes the list of block types it accepts.
 * A null result covers a slot that is not of type blocks, lacks a solutionId, has no content, or
 * holds no block of an accepted type.
 */
package com.ai.addx.model.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Collections;

/**
 * A marketing slot read from JSON gives the home page its first image card.
 */
public class MarketingSlotResponseTest {

    /**
     * Each test builds its slot from JSON text, so the keys in these strings must match the fields
     * MarketingSlotResponse maps.
     */
    private static MarketingSlotResponse slot(String json) {
        return JSON.parseObject(json, MarketingSlotResponse.class);
    }

    @Test
    public void homeBlockIsTheFirstImageCardOfABlocksSlot() {
        MarketingSlotResponse slot = slot("{\"slotName\":\"home\",\"solutionId\":\"s1\",\"slotType\":\"blocks\","
                + "\"content\":{\"blocks\":[{\"blockType\":\"banner\",\"title\":\"t\"},"
                + "{\"blockType\":\"imageCard\",\"imageUrl\":\"http://i/1.png\",\"dismissible\":true},"
                + "{\"blockType\":\"imageCard\",\"imageUrl\":\"http://i/2.png\"}]}}");

        // The banner comes first but is skipped, and only the first of the two imageCard blocks is
        // used, so the image is 1.png rather than 2.png.
        MarketingHomePromoDisplayBlock block = slot.homeRenderableBlock();
        assertEquals("home", block.getSlotName());
        // The JSON has no experiment key, and the block reports an empty string rather than null.
        assertEquals("", block.getExperimentKey());
        assertEquals("http://i/1.png", block.getImageUrl());
        assertTrue(block.getDismissible());
        // skipNoThanks is absent from the JSON and reads as false, while dismissible is taken from
        // the first card.
        assertFalse(block.getSkipNoThanks());
    }

    @Test
    public void noBlockForOtherSlotTypesUnsupportedTypesOrAMissingSolution() {
        String blocks = "\"content\":{\"blocks\":[{\"blockType\":\"imageCard\",\"imageUrl\":\"u\"}]}";
        // With slotType paywall there is no block, even though the content holds an imageCard.
        assertNull(slot("{\"slotName\":\"home\",\"solutionId\":\"s1\",\"slotType\":\"paywall\"," + blocks + "}")
                .homeRenderableBlock());
        // The only difference from a valid slot is the missing solutionId, and that alone gives
        // null.
        assertNull(slot("{\"slotName\":\"home\",\"slotType\":\"blocks\"," + blocks + "}").homeRenderableBlock());
        // Asking only for video blocks finds nothing in a slot that holds just an imageCard.
        assertNull(slot("{\"slotType\":\"blocks\"," + blocks + "}")
                .firstRenderableBlock(Collections.singletonList("video")));
        // With no content at all the result is null rather than an exception.
        assertNull(slot("{\"slotName\":\"home\",\"solutionId\":\"s1\",\"slotType\":\"blocks\"}").homeRenderableBlock());
    }
}
