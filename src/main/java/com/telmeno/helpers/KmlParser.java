/*
 * Collects geographic points from a KML file as a SAX handler. parseFile runs the parser with this
 * object as the callback target, and startElement and endElement toggle flags for Placemark,
 * coordinates and hAccuracy. characters splits coordinate text on whitespace into tuples,
 * buffering a partial tuple between callbacks, and parseCoordinates turns each "lon,lat,alt" tuple
 * into a Location carrying the current placemark's accuracy. Results are read through
 * getLocationCount and getLocation, and locations accumulate across parseFile calls on the same
 * instance.
 */
package com.telmeno.helpers;

import android.location.Location;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KmlParser extends DefaultHandler
{
    private boolean inCoordinates = false;
    private boolean inPlacemark = false;
    private boolean inAccuracy = false;
    private float accuracy = 0;

    Vector<Location> locations = new Vector<Location>();
    private 	String buffer = new String();

    private void parseCoordinates(String line)
    {
        if(inCoordinates)
        {
            // Five or more commas mean a decimal-comma format, which is rewritten to dots:
            // "2,35,48,85,30,5" becomes "2,35" "." "48,85" "." "30,5" joined as "2.35,48.85,30.5".
            if ( line.matches(".*(,).*(,).*(,).*(,).*(,).*") )
            {
                // Replace ',' with '.'s , except between lat and lon, and between lon and height (which could be -ve)
                int idx1 = 0;
                int idx2 = line.indexOf(',', idx1);
                int idx3 = line.indexOf(',', idx2+1);
                int idx4 = line.indexOf(',', idx3+1);
                // idx5 is the fifth comma, found by skipping the fourth one.
                int idx5 = line.indexOf(',', line.indexOf(',', idx4+1)+1);

                line =  line.substring(0, idx2)    // lon
                     + "."
                     + line.substring(idx2+1, idx4)  // lat
                     + "."
                     + line.substring(idx4+1, idx5)  // height
                     + "."
                     + line.substring(idx5+1);
            }

            // The pattern needs at least two commas with a character before, between and after
            // them; "2.35,48.85" has only one comma and is logged as unexpected.
            if( line.matches(".*(.).*(,).*(.).*(,).*(.).*") ) //Matches at least three comma separated values
            {
                int firstComma, secondComma;
                try
                {
                    firstComma = line.indexOf(',', 0);
                    double lon = Double.parseDouble(line.substring(0, firstComma));
                    secondComma = line.indexOf(',', firstComma + 1);
                    double lat = Double.parseDouble(line.substring(firstComma + 1, secondComma));
                    firstComma = line.indexOf(',', secondComma + 1);
                    // Without a third comma the altitude runs to the end of the tuple; with one,
                    // as in "1,2,3,4", alt is "3" and the rest is ignored.
                    if(firstComma < 0)
                        firstComma = line.length();
                    double alt = Double.parseDouble(line.substring(secondComma + 1, firstComma));

                    Location loc = new Location("KML");
                    loc.setLongitude(lon);
                    loc.setLatitude(lat);
                    loc.setAltitude(alt);
                    // Zero means no accuracy was read for this placemark, so the Location keeps
                    // its default.
                    if ( accuracy > 0 ) { loc.setAccuracy(accuracy); }

                    locations.add( loc );
                }
                catch(NumberFormatException e)
                {
                    Log.alwaysError(this.getClass().getName(), "coordinates cannot be converted to Double: " + line + "; error: " + e.getMessage());
                }
            }
            else
            {
                Log.alwaysError(this.getClass().getName(), "Unexpected coordinates format: " + line);
            }
        }
    }

    public int getLocationCount()
    {
        return locations==null ? 0 : locations.size();
    }

    public Location getLocation(int index )
    {
        // Out-of-range indexes return null instead of throwing.
        return  (index>=0 && locations!=null && index<locations.size()) ? locations.get(index) : null;
    }
    /**
     * Parse a KML file and extract locations
     *
     * @param filename Name of the KML file
     * @return true if successful or false otherwise
     */
    public boolean parseFile(String filename)
    {
        boolean success = false;
        if ( filename ==null )
        {
            Log.alwaysError(this.getClass().getName(), "Error : null file name");
        }
        else
        {
            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                // Do not resolve external entities from the KML file
                try
                {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (Exception e)
                {
                    // Feature not supported by this parser
                }
                SAXParser parser = factory.newSAXParser();
                File file = new File(filename);
                // Callbacks fill locations during this call; after a SAXException the points
                // parsed before the error remain, while success stays false.
                parser.parse(file, this);
                success = true;
            }
            catch (SAXException e)
            {
                Log.alwaysError(this.getClass().getName(), "Unable to get a parser instance for KML file or XML structure problem! " + e.getMessage());
            }
            catch(ParserConfigurationException  pce)
            {
                Log.alwaysError(this.getClass().getName(), "Unable to get a parser instance for KML file, indeed! " + pce.getMessage());
            }
            catch (FactoryConfigurationError e)
            {
                Log.alwaysError(this.getClass().getName(), "Unable to get an XML parser: " + e.getMessage());

            }
            catch(IOException  ioe)
            {
                Log.alwaysError(this.getClass().getName(), "Error while reading KML file: " + ioe.getMessage());
            }
        }
        return success;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Coordinates are only read inside a Placemark; coordinates elements elsewhere are
        // ignored.
        if ( inPlacemark && inCoordinates )
        {
            int eol=start;
            int bol=eol;

            // SAX may split text across several calls, so text after the last whitespace is kept
            // in buffer and joined with the next chunk: chunks "2.3,48" and ".8,30 " give one
            // tuple "2.3,48.8,30".
            for(;eol<start+length;eol++)
            {
                if (ch[eol]=='\r' || ch[eol]=='\n' || ch[eol]==' ') // Included in XML line whitespaces
                {
                    if ( eol>bol || buffer.length()>0)
                    {
                        if(eol>bol)
                        {
                            // The length includes the whitespace character, which the following
                            // trim removes.
                            buffer = buffer.concat(new String(ch, bol, eol-bol+1)); //add stuff
                        }
                        buffer = buffer.trim();
                        if (buffer.length()>0)
                        {
                            parseCoordinates(buffer);
                        }
                        buffer = new String(); //empty it
                    }
                    bol=eol+1;
                }
            }

            // The unfinished tail waits in buffer until more text arrives or the coordinates
            // element ends.
            if(bol<start+length)
            {
                buffer = buffer.concat(new String(ch, bol, eol - bol));
            }
        }
        else if ( inPlacemark && inAccuracy )
        {
            String l = new String( ch, start, length );
            // A value that fails to parse keeps the accuracy at 0, set when hAccuracy started.
            try { accuracy = Float.parseFloat(l); } catch ( NumberFormatException e ) { Log.alwaysWarn(this.getClass().getName(), "Cannot read the accuracy for the current placemark");  }
        }
    }

    @Override
    public void endElement(String uri, String localName,  String qName) throws SAXException
    {
        if (localName.equalsIgnoreCase("coordinates"))
        {
            // The last tuple may have no whitespace after it, so whatever is buffered is parsed
            // when the element closes.
            buffer = buffer.trim();
            if(buffer.length() > 0)
            {
                parseCoordinates(buffer);
            }
            buffer = new String();
            inCoordinates=false;
        }
        if ( localName.equalsIgnoreCase("Placemark") )
        {
            inPlacemark=false;
            // Accuracy is reset so one placemark's value is not applied to the next placemark's
            // points.
            accuracy=0.0f;
        }
        if ( localName.equalsIgnoreCase("hAccuracy"))
        {
            inAccuracy=false;
        }
    }

    @Override
    public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException
    {
        if ( localName.equalsIgnoreCase("coordinates"))
        {
            // This flag is set even outside a Placemark, but characters ignores it unless
            // inPlacemark is also true.
            inCoordinates=true;
        }
        else if ( localName.equalsIgnoreCase("Placemark") )
        {
            inPlacemark=true;
        }
        else if ( localName.equalsIgnoreCase("hAccuracy") )
        {
            inAccuracy=true;
            accuracy=0.0f;
        }
    }
}
