// Stand-in for a native module (not rebuilt): an empty class that loads by name.
package ti.barcode;

public class BarcodeBootstrap
{
}
