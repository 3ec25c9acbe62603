// Stand-in for the maker's log SDK (tcy.log.sdk): the level of a log record.
package tcy.log.sdk.model.enums;

public enum LogTypes {
    Debug(0), Info(1), Warn(2), Error(3);

    private final int value;

    LogTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
