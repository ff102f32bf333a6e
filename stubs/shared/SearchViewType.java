// Stand-in for the host's kind of saved search view.
package shared;

public enum SearchViewType { STANDARD }
