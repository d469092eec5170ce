/*
 * Holds one mutable static flag, initially true, that any class can read or change.
 */
package ralrato;

public class GlobalValues {

    public static boolean isDevicePhone = true;

}
