// Stand-in for ZBar's Android binding (net.sourceforge.zbar), whose native library cannot be had:
// it hands the decoding on to ZXing (one-dimensional codes such as EAN-13, and QR codes).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    /**
     * Densities only trade speed for accuracy in ZBar; ZXing reads the whole frame.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /**
     * @return the number of codes decoded from the image
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (!"Y800".equals(image.getFormat()) && !"GREY".equals(image.getFormat())) {
            throw new UnsupportedOperationException("image format " + image.getFormat());
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            results.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
