/*
 * Runs a DocumentReader's producing step on its own thread: record output when input is null,
 * stream parsing otherwise. It then closes the pipe writer so the reading side reaches end of
 * stream.
 */
package app.comm;

import java.io.IOException;

final class ReaderThread
  extends Thread
{
  private DocumentReader owner;
  
  ReaderThread(DocumentReader owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    try
    {
      try
      {
        if (this.owner.input == null) {
          this.owner.writeRecords();
        }
        else {
          this.owner.parseInput(this.owner.input);
        }
      }
      catch (Exception e)
      {
        return;
      }
      finally
      {
        this.owner.pipeWriter.close();
      }
    }
    catch (IOException e) {}
  }
}
