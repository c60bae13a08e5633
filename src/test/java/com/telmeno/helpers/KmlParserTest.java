/*
 * Tests KmlParser, which turns each lon,lat,alt tuple inside coordinates elements into an android
 * Location. One test parses a whole file from disk. The other two call the SAX callbacks directly,
 * opening a Placemark and a coordinates element and then feeding text, so they can control how the
 * text is cut into chunks. Results are read back by index through getLocationCount and
 * getLocation.
 */
package com.telmeno.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KmlParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyTupleOfSeveralPlacemarksIsRead() throws Exception {
        File kml = tmp.newFile("track.kml");
        // Two placemarks: a LineString with two tuples under an hAccuracy of 4, then a Point whose
        // single tuple is wrapped in a newline and indentation. That makes 3 locations in all.
        Files.write(kml.toPath(), ("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Placemark><hAccuracy>4</hAccuracy><LineString><coordinates>2.35,48.85,35 2.36,48.86,36</coordinates></LineString></Placemark>"
                + "<Placemark><Point><coordinates>\n  2.37,48.87,-2\n</coordinates></Point></Placemark>"
                + "</Document></kml>").getBytes(StandardCharsets.UTF_8));
        KmlParser parser = new KmlParser();

        assertTrue(parser.parseFile(kml.getPath()));
        assertEquals(3, parser.getLocationCount());
        // Index 1 is the second tuple of the first placemark, so it takes that placemark's
        // hAccuracy of 4.
        Location last = parser.getLocation(1);
        assertEquals(2.36, last.getLongitude(), 1e-9);
        assertEquals(48.86, last.getLatitude(), 1e-9);
        assertEquals(4f, last.getAccuracy(), 0f);
        // Index 2 comes from the second placemark: its altitude of -2 keeps its sign, and it has
        // no accuracy because that placemark has no hAccuracy.
        assertEquals(-2.0, parser.getLocation(2).getAltitude(), 1e-9);
        assertFalse(parser.getLocation(2).hasAccuracy());
    }

    @Test
    public void aTupleSplitAcrossSaxChunksIsJoined() throws Exception {
        KmlParser parser = new KmlParser();
        // Attributes are passed as null, so these calls must not read them.
        parser.startElement("", "Placemark", "Placemark", null);
        parser.startElement("", "coordinates", "coordinates", null);
        char[] first = "2.35,48.85,35 2".toCharArray();
        char[] second = ".36,48.86,3".toCharArray();
        char[] third = "6".toCharArray();
        // The tuple "2.36,48.86,36" is cut over three chunks. The expected 2 locations with
        // altitude 36 show the text is joined before it is split into numbers; converting each
        // chunk on its own would give "2" and ".36" apart and lose the 6.
        parser.characters(first, 0, first.length);
        parser.characters(second, 0, second.length);
        parser.characters(third, 0, third.length);
        parser.endElement("", "coordinates", "coordinates");

        assertEquals(2, parser.getLocationCount());
        assertEquals(2.36, parser.getLocation(1).getLongitude(), 1e-9);
        assertEquals(36.0, parser.getLocation(1).getAltitude(), 1e-9);
    }

    @Test
    public void decimalCommasAreReadAsDecimalPoints() throws Exception {
        KmlParser parser = new KmlParser();
        parser.startElement("", "Placemark", "Placemark", null);
        parser.startElement("", "coordinates", "coordinates", null);
        // Six comma-separated fields are expected to read as three numbers, each pair taken as
        // whole and fraction: 2,35 → 2.35, 48,85 → 48.85, 35,0 → 35.0.
        char[] text = "2,35,48,85,35,0".toCharArray();
        parser.characters(text, 0, text.length);
        parser.endElement("", "coordinates", "coordinates");

        Location loc = parser.getLocation(0);
        assertEquals(2.35, loc.getLongitude(), 1e-9);
        assertEquals(48.85, loc.getLatitude(), 1e-9);
        assertEquals(35.0, loc.getAltitude(), 1e-9);
    }
}
