package com.example.jardd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Gbd_war's public fields give the values of the frame it has just parsed.
 */
public class GbdWarTest {

    @Test
    public void theFieldsHoldTheValuesOfTheFrameJustParsed() {
        // speed wave: offset 1000, factor 10000 / 10000, samples 1100 and 900 give 10 and -10
        byte[] wave = new byte[17];
        wave[5] = (byte) 0xE8; wave[6] = 0x03; wave[7] = 0x10; wave[8] = 0x27;
        wave[12] = 0x4C; wave[13] = 0x04; wave[14] = (byte) 0x84; wave[15] = 0x03;
        assertArrayEquals(new float[]{10f, -10f}, Gbd_war.getWaveVal("COLLECTION_TYPE_SPEED", wave), 1e-4f);
        assertEquals(10f, Gbd_war.wave_result, 1e-4f);

        // an EWG01P frame's header: 10000 / 100, 100 / 100, 10 / 10 and 5
        byte[] ewg = new byte[20];
        ewg[9] = 0x10; ewg[10] = 0x27; ewg[11] = 0x64; ewg[13] = 0x0A; ewg[15] = 5;
        Gbd_war.getWaveVal_EWG01P("COLLECTION_TYPE_SPEED", ewg);
        assertArrayEquals(new float[]{100f, 1f, 1f, 5f}, Gbd_war.value, 1e-4f);
    }
}
