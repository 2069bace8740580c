package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int borderAlpha = 0x7f02003c;
        public static final int borderColor = 0x7f02003d;
        public static final int borderLength = 0x7f02003e;
        public static final int borderWidth = 0x7f02003f;
        public static final int cornerRadius = 0x7f020070;
        public static final int finderOffset = 0x7f02008d;
        public static final int laserColor = 0x7f0200ad;
        public static final int laserEnabled = 0x7f0200ae;
        public static final int maskColor = 0x7f0200fb;
        public static final int roundedCorner = 0x7f02011a;
        public static final int shouldScaleToFill = 0x7f020123;
        public static final int squaredFinder = 0x7f02012d;
    }
    public static final class color {
        private color() {}
        public static final int viewfinder_border = 0x7f040082;
        public static final int viewfinder_laser = 0x7f040083;
        public static final int viewfinder_mask = 0x7f040084;
    }
    public static final class integer {
        private integer() {}
        public static final int viewfinder_border_length = 0x7f080007;
        public static final int viewfinder_border_width = 0x7f080008;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] BarcodeScannerView = {
            0x7f02003c, 0x7f02003d, 0x7f02003e, 0x7f02003f, 0x7f020070,
            0x7f02008d, 0x7f0200ad, 0x7f0200ae, 0x7f0200fb, 0x7f02011a,
            0x7f020123, 0x7f02012d
        };
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
