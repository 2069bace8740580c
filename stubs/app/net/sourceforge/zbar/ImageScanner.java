// Part of the zbar stand-in (see Config): decodes the codes in a Y800 frame with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {

    private SymbolSet results = new SymbolSet();

    /** ZXing reads every pixel, so the scan densities zbar takes change nothing here. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of codes found (0 or 1); getResults then holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
                image.height, 0, 0, image.width, image.height, false);
        try {
            // ZXing's reader stops at one code, while zbar returns every code in the frame.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
