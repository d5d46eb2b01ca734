package com.zaldavan.style;

class NumericCodeHandler extends RtfMainDestination {
    NumericCodeHandler(RtfReaderContext context) {
        super(context);
    }

    @Override
    void beginControl(RtfToken token) throws Exception {
        // The level equals the code minus 79, e.g. code 82 gives level 3.
        switch (currentKeyword().getCode()) {
            case 79:
                getOutput().setLevel(0);
                break;
            case 80:
                getOutput().setLevel(1);
                break;
            case 81:
                getOutput().setLevel(2);
                break;
            case 82:
                getOutput().setLevel(3);
                break;
            case 83:
                getOutput().setLevel(4);
                break;
            case 84:
                getOutput().setLevel(5);
                break;
            default:
                super.beginControl(token);
        }

    }

    @Override
    void endControl() throws Exception {
        switch (currentKeyword().getCode()) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                getOutput().endLevel();
                break;
            default:
                super.endControl();
        }

    }
}
