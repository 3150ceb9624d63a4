/*
 * Parses a string into a boxed value of the type picked by the code. For example, type 1 with "42"
 * gives Integer 42. Unparsable text such as "4x" throws, and the exception is caught so null is
 * returned. Boolean parsing never throws: any text other than "true", ignoring case, gives false.
 */
package com.talvorix.paysdk.plugin;

public final class PluginProviderResolver {

    // type codes: 1 int, 2 long, 3 string, 4 boolean, 5 float, 6 double
    public static Object resolveValue(int type, String value) {

        try {
            switch (type) {

                case 3:
                    return value;

                case 1:
                    return Integer.valueOf(value);

                case 2:
                    return Long.valueOf(value);

                case 5:
                    return Float.valueOf(value);

                case 6:
                    return Double.valueOf(value);

                case 4:
                    return Boolean.valueOf(value);

                // Unknown codes fall out of the switch and return null.
                default:
                    Logger.info("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
            }

        } catch (Exception e) {
            Logger.info("MicroMsg.SDK.PluginProvider.Resolver", "resolveObj exception:" + e.getMessage());
        }

        return null;
    }
}
