/*
 * Tests keyword highlighting. Each occurrence of the keyword gets a span: a foreground colour by
 * default, a background colour or both in the variants, and replacement spans when an extra value
 * is passed. An empty keyword leaves the text plain. The spans helper lists each span of type T as
 * "start-end", adds the colour of foreground and background colour spans, and sorts the list so
 * the order from getSpans does not matter. It returns an empty list when the text is not Spanned.
 */
package com.ellevik.ybcomponent.highlight

import android.graphics.Color
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.activity
import com.ellevik.ybcomponent.base.adapter.items
import com.ellevik.ybcomponent.base.adapter.laidOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextHighlightTest {
    /** Start..end of each span of type T, with its colour when it has one. */
    private inline fun <reified T> TextView.spans(): List<String> = (text as? Spanned)?.let { t ->
        t.getSpans(0, t.length, T::class.java).map { s ->
            "${t.getSpanStart(s)}-${t.getSpanEnd(s)}" + when (s) {
                is ForegroundColorSpan -> " fg${s.foregroundColor}"
                is BackgroundColorSpan -> " bg${s.backgroundColor}"
                else -> ""
            }
        }.sorted()
    } ?: emptyList()

    @Test
    fun boundItemTextHasASpanOnEachKeyword() {
        // This bind replaces the base bind and calls setTextAndHighlight, which comes from the
        // base adapter.
        val adapter = object : ItemAdapter(items("abxab", "none")) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) =
                setTextAndHighlight(holder.itemView as TextView, getItemData(position)!!.name, "ab", Color.BLUE)
        }
        val rv = laidOut(adapter)
        val hit = rv.getChildAt(0) as TextView
        assertEquals("abxab", hit.text.toString())
        // Span ends are exclusive: "ab" covers 0-2 and 3-5 in "abxab".
        assertEquals(listOf("0-2 fg${Color.BLUE}", "3-5 fg${Color.BLUE}"), hit.spans<CharacterStyle>())
        val miss = rv.getChildAt(1) as TextView
        assertEquals("none", miss.text.toString())
        // "none" has no "ab", so no span of any type is there.
        assertEquals(emptyList<String>(), miss.spans<Any>())
    }

    @Test
    fun eachVariantPutsItsSpansAndEmptyKeywordPutsNone() {
        val tv = TextView(activity())
        val h = TextHighlight()
        h.setTextAndHighlightByBackground(tv, "a-a", "a", Color.GREEN)
        // In "a-a" the two "a"s cover 0-1 and 2-3.
        assertEquals(listOf("0-1 bg${Color.GREEN}", "2-3 bg${Color.GREEN}"), tv.spans<CharacterStyle>())
        h.setTextAndHighlightByForeAndBack(tv, "xa", "a", Color.RED, Color.GREEN)
        // The single "a" at 1-2 gets both colours; sorting puts "bg" before "fg".
        assertEquals(listOf("1-2 bg${Color.GREEN}", "1-2 fg${Color.RED}"), tv.spans<CharacterStyle>())
        h.setTextAndHighlightByForeAndBack(tv, "aa", "a", Color.RED, Color.GREEN, 4)
        // With the extra argument 4, each match gets a ReplacementSpan instead.
        assertEquals(listOf("0-1", "1-2"), tv.spans<ReplacementSpan>())
        h.setTextAndHighlight(tv, "aXa", "a", Color.RED, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // The flags passed in are the flags the span carries.
        assertEquals(Spanned.SPAN_INCLUSIVE_INCLUSIVE, (tv.text as Spanned).let { it.getSpanFlags(it.getSpans(0, 1, Any::class.java)[0]) })
        h.setTextAndHighlight(tv, "abc", "")
        assertEquals("abc", tv.text.toString())
        // The text is still set, but it carries no character-style spans.
        assertFalse(tv.text is Spanned && (tv.text as Spanned).getSpans(0, 3, CharacterStyle::class.java).isNotEmpty())
    }
}
