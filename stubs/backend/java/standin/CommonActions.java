/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

class CommonActions {

    static void register(final Backend backend) {
    }
}
