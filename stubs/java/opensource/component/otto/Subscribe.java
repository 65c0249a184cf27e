// Stands in for the repackaged Otto @Subscribe annotation (opensource.component.otto); here it
// only marks the methods that com.calrovel.sdk.bus.GBus calls with a Message.
package opensource.component.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
