/*
 * Serializable description of an intent target, read by RouteLauncher. startType selects how the
 * intent is sent and intentType how its target is set; the other fields supply package, action,
 * component, URI, categories, flags and typed extras. ActionObject groups the three action
 * strings, and PactData describes one extra, nesting through bundleValue for bundles. Both nested
 * classes implement Serializable because default serialization of a RouterInfo writes them as
 * fields.
 */
package router.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RouterInfo implements Serializable {
    //启动type：0：校验后startActivity,1：广播,2：startActivity,3：startService
    public int startType;
    //0：默认intent，可以设置action,也可以不设置action
    //1:包名+action,
    //2:uritype
    //3:完整路径

    public int intentType;
    /**
     * May be null for intentType 0 or 1, where it only supplies an optional action; intentType 2
     * and 3 read its URI or component and need it set.
     */
    public ActionObject actionObject;
    /**
     * Required: RouteLauncher builds no intent when this is empty. It is also the target package
     * for intentType 1 and the component's package for intentType 3.
     */
    public String packageName;
    /**
     * Each string is added as an intent category in array order; null adds none.
     */
    public String[] categories;

    /**
     * Boxed so it can be absent. Only a positive value is applied, and it replaces the intent's
     * flags wholesale.
     */
    public Integer flags;
    /**
     * Each entry becomes one intent extra, converted according to its valueType.
     */
    public List<PactData> args;

    public RouterInfo() {
    }

    public String[] getCategories() {
        return this.categories;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getIntentType() {
        return this.intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public int getStartType() {
        return this.startType;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the category contents rather than the array identity; args and
        // actionObject print through their own toString methods.
        return "RouterInfo{intentType=" + this.intentType + ", startType=" + this.startType + ", actionObject=" + this.actionObject + ", packageName='" + this.packageName + "\', category=" + Arrays.toString(this.categories) + ", flags=" + this.flags + ", args=" + this.args + '}';
    }

    public List<PactData> getArgs() {
        return this.args;
    }

    public ActionObject getActionObject() {
        return this.actionObject;
    }

    public void setActionObject(ActionObject actionObject) {
        this.actionObject = actionObject;
    }

    public Integer getFlags() {
        return this.flags;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setArgs(List<PactData> args) {
        this.args = args;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public static class ActionObject implements Serializable {
        /**
         * actionString becomes the intent action, componentString the class name for intentType 3,
         * and actionUri is parsed as the data for intentType 2.
         */
        public String actionString;
        public String componentString;
        public String actionUri;

        public ActionObject() {
        }

        public String getComponentString() {
            return this.componentString;
        }

        public String getActionUri() {
            return this.actionUri;
        }

        public String getActionString() {
            return this.actionString;
        }

        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public void setActionString(String actionString) {
            this.actionString = actionString;
        }

        @Override
        public String toString() {
            return "ActionObjectBean{actionString=\'" + this.actionString + '\'' + ", componentString=\'" + this.componentString + '\'' + ", actionUri=\'" + this.actionUri + '\'' + '}';
        }
    }

    public static class PactData implements Serializable {
        public String key;
        public String value;
        /**
         * Chooses the conversion: "string", "int", "boolean", "long" or "bundle". Any other value
         * makes RouteLauncher ignore the entry; value holds the text to convert, e.g. "true" for a
         * boolean.
         */
        public String valueType;
        /**
         * Read only when valueType is "bundle"; its own entries are limited to string, int and
         * boolean.
         */
        public List<PactData> bundleValue;

        public PactData() {
        }

        public String getValue() {
            return this.value;
        }

        public String getKey() {
            return this.key;
        }

        public List<PactData> getBundleValue() {
            return this.bundleValue;
        }

        @Override
        public String toString() {
            // Labels valueType as vtype in the output.
            return "PactData{key=\'" + this.key + '\'' + ", value=\'" + this.value + '\'' + ", vtype=\'" + this.valueType + '\'' + ", bundleValue=" + this.bundleValue + '}';
        }

        public String getValueType() {
            return this.valueType;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setBundleValue(List<PactData> bundleValue) {
            this.bundleValue = bundleValue;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
