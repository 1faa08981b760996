package com.obvilor.noodlenews;

import com.obvilor.noodlenews.promotion.Creative;

/** Implemented by the game to hear when a creative is shown and dismissed. */
public interface INoodleNewsClientDelegate
{
    void willShowCreative(Creative creative, boolean isVideo);
    void didDismissCreative(Creative creative, boolean positive);
}
