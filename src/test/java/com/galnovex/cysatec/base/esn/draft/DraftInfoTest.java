/*
 * Checks that a draft saved with DraftInfo.insertDraft and read back by its key gives its parsed
 * content, type and attachments, or only its raw string when the JSON is incomplete. Each test
 * saves under its own uuid through saved(), so its read finds the row it wrote.
 */
package com.galnovex.cysatec.base.esn.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.vo.Draft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * A draft read back from the draft box: its stored JSON is parsed (GsonUtils) into the type's
 * data class, which gives the text the draft list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftInfoTest {

    @Test
    public void aSavedFeedDraftComesBackWithItsTextAndFiles() {
        String source = "{\"content\":\"Quarterly report is out\",\"files\":{\"image\":[{\"id\":\"f1\",\"name\":\"chart.png\"}]}}";
        // A feed draft is expected to parse into FeedData, so both getContent and the source
        // object carry the same text.
        Draft draft = saved(Draft.Type.FEED_SPEECH, "feed-1", source);

        assertEquals("Quarterly report is out", draft.getContent());
        assertEquals(Draft.DraftType.DRAFT_TYPE_FEED, draft.getDraftType());
        assertEquals("chart.png", draft.getFiles().getImage().get(0).getName());
        assertEquals("Quarterly report is out", ((FeedData) draft.getSource()).getContent());
    }

    @Test
    public void aMailDraftWhoseJsonIsCutOffKeepsOnlyItsRawText() {
        // The JSON stops inside a string value, so parsing it cannot succeed.
        String source = "{\"content\":\"Dear all, the meet";
        Draft draft = saved(Draft.Type.MEMAIL, "mail-1", source);

        assertNull(draft.getSource());
        assertNull(draft.getContent());
        // With no parsed source, the draft type reads back as -1 and only getSourceString keeps
        // the text.
        assertEquals(-1, draft.getDraftType());
        assertEquals(source, draft.getSourceString());
    }

    @Test
    public void aScheduleDraftShowsTimesForTodayAndFullDatesOtherwise() {
        // Today at 10:00:00.000 local time puts the draft on the same-day branch; clearing seconds
        // and milliseconds makes the formatted start exactly 10:00.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long ten = today.getTimeInMillis();
        Draft standup = saved(Draft.Type.SCHEDULE_CREATE, "sch-1",
                "{\"title\":\"Standup\",\"start_time\":\"" + ten + "\",\"end_time\":\"" + (ten + 30 * 60_000) + "\"}");
        assertEquals("Standup\n10:00 - 10:30", standup.getContent());

        Calendar march = Calendar.getInstance();
        // clear() zeroes every field first, so the set below gives exactly 22:00:00.000 local time
        // with no leftover seconds.
        march.clear();
        march.set(2024, Calendar.MARCH, 14, 22, 0);
        long start = march.getTimeInMillis();
        Draft release = saved(Draft.Type.SCHEDULE_CREATE, "sch-2",
                "{\"title\":\"Release\",\"start_time\":\"" + start + "\",\"end_time\":\"" + (start + 4 * 3600_000) + "\"}");
        assertEquals("Release\n2024年03月14日 22:00 - 2024年03月15日 02:00", release.getContent());
    }

    private static Draft saved(int type, String uuid, String source) {
        // Only the type, uuid, timestamp and source matter here; the remaining arguments are zero
        // or empty, and the draft is read back by uuid alone.
        DraftInfo.insertDraft(type, uuid, System.currentTimeMillis(), 0, source, "", "", 0);
        return DraftInfo.getDraftByUkey(uuid);
    }
}
