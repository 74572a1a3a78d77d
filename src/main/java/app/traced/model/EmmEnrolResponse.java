package app.traced.model;

public class EmmEnrolResponse {
  private EmmEnrolItem item;
  private boolean success;

  public EmmEnrolItem getItem() {
    return item;
  }

  /**
   * Returns the same item as getItem.
   */
  public EmmEnrolItem getitem() {
    return item;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setItem(final EmmEnrolItem item) {
    this.item = item;
  }

  public void setSuccess(final boolean success) {
    this.success = success;
  }

  /**
   * item may be null here; its id is read only when item is set.
   */
  @Override
  public String toString() {
    return "EmmEnrolResponse{" + "success=" + success + ", item id=" + (item == null ? null : item.getId()) + '}';
  }
}
