/*
 * Feeds JSON answers to a CommonDataParser typed for RedPacketInfo and checks the Jmodel it
 * returns. send_time arrives as epoch milliseconds and check_time as a formatted string, and both
 * must parse; a Date written by DateSerializer must read back to the same instant. A date that
 * cannot be read empties the data part but keeps error_code, and text that is not JSON yields
 * error_code -1.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.RedPacketInfo;
import com.galnovex.cysatec.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.cysatec.base.esn.vo.serialize.DateSerializer;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A server answer parsed by CommonDataParser, whose Gson carries DateSerializer and
 * DateDeserializer (registered the same way in LibraryRequestTool): dates in the data part.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDataParserTest {

    /**
     * An instant with a nonzero millisecond part, so a path that dropped milliseconds would fail
     * the equality checks.
     */
    private static final long SENT = 1710425100123L;

    @Test
    public void datesComeBackAsTheServerSentThem() throws Exception {
        Jmodel model = parse("{\"error_code\":\"0\",\"data\":{\"send_time\":" + SENT
                + ",\"check_time\":\"2024-03-14 22:05:00\"}}");
        assertEquals("0", model.getError_code());
        RedPacketInfo info = (RedPacketInfo) model.getData();
        assertEquals(new Date(SENT), info.getSendTime());
        // SimpleDateFormat without a set zone uses the JVM default, so the deserializer must read
        // this string in that same zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-03-14 22:05:00"), info.getCheckTime());

        // written by the same adapters, read back to the same instant
        RedPacketInfo written = new RedPacketInfo();
        written.setSendTime(new Date(SENT));
        // Writes send_time through DateSerializer, then parses that JSON as the data part, so
        // writer and reader must agree on the format.
        String json = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateFormat.LONG)
                .create().toJson(written);
        RedPacketInfo back = (RedPacketInfo) parse("{\"error_code\":\"0\",\"data\":" + json + "}").getData();
        assertEquals(new Date(SENT), back.getSendTime());
        // check_time was never set; Gson leaves null fields out by default, so it reads back as
        // null.
        assertNull(back.getCheckTime());
    }

    @Test
    public void aDateThatIsNoDateDropsTheDataButKeepsTheCode() {
        Jmodel model = parse("{\"error_code\":\"0\",\"data\":{\"send_time\":\"soon\"}}");
        assertEquals("0", model.getError_code());
        // The unreadable send_time makes the whole data part null, not just that field.
        assertNull(model.getData());

        Jmodel broken = parse("not json");
        // Text that is not JSON still yields a Jmodel, with error_code "-1".
        assertEquals("-1", broken.getError_code());
    }

    private static Jmodel parse(String answer) {
        // A new parser per call, bound to RedPacketInfo; the cast is needed because parse is not
        // typed as Jmodel.
        return (Jmodel) new CommonDataParser(RedPacketInfo.class).parse(answer);
    }
}
