/* Part of the backend stand-in (see Backend.java and stubs/README.md). */
package standin;

class MemberReportActions {

    static void register(final Backend backend) {
    }
}
