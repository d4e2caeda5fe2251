// Stand-in for the page-tracking SDK: prepare() builds the hit from the fields that are set,
// and send() logs that hit instead of sending it.
package unnamed;

import android.util.Log;

import java.lang.reflect.Field;

public class OmnitureTracker
{
	public String events, pageName, prop1, hier1, hier2, section, pipeDelimited;
	public String manufacturer, model, networkName, appType;
	public String pageNameVar, channelVar, c5Var, c6Var, c17Var, c18Var, c22Var;
	public String linkUrl, linkType, linkName;
	String hit;

	public void prepare() throws IllegalAccessException {
		StringBuilder b = new StringBuilder();
		for (Field f : OmnitureTracker.class.getFields()) {
			if (f.get(this) != null) {
				b.append(b.length() == 0 ? "" : "&").append(f.getName()).append('=').append(f.get(this));
			}
		}
		hit = b.toString();
	}

	public void send() {
		Log.i("Omniture", "hit " + hit);
	}
}
