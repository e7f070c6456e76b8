/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

class ReportActions {

    static void register(final Backend backend) {
    }
}
