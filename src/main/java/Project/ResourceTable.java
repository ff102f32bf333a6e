/*
 * Resource tree whose behaviour comes wholly from its superclass.
 */
package Project;

import com.dlsc.djt.b.f;

/** Tree of the resources shown beside the resource timeline */
final class ResourceTable extends f {

  ResourceTable(ResourceTimeLine view) {
    super();
  }
}
