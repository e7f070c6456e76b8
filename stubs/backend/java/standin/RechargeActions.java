/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

class RechargeActions {

    static void register(final Backend backend) {
    }
}
