// Stand-in for the Presage SDK's reward item, which no registry here serves: a name and a value,
// as com.admob.mobileads reads them and the example makes them.
package io.presage.common.network.models;

public class RewardItem {
    private final String name;
    private final String value;

    public RewardItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
