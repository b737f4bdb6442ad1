package unnamed;

/** Told which section the user picked in the drawer list. */
public interface ActivityListener
{
  /**
   * pageId is the clicked row's position in the drawer list, with header row 0 counted.
   */
  void onPageSelected(int pageId);
}
