/*
 * Produces a character stream from either a Record's content items or an InputStream, through a
 * pipe that a ReaderThread fills. On its first call, openReader creates the pipe and starts the
 * thread; the thread runs writeRecords when input is null and parseInput otherwise. writeRecords
 * filters items by hidden type and a point or range test, and primaryText picks non-alternate or
 * alternate items, adding parsed citations for type 37. parseInput chooses markup body text, UTF
 * lines or EntryReader entries by mode.
 */
package app.comm;

import settings.TypeFilters;
import base.ContentItem;
import base.Record;
import citations.CitationParser;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import utils.form.io.EntryReader;

public class DocumentReader 
  
{
  /**
   * Null until the first openReader call, which uses it as the guard for creating the pipe and the
   * thread only once.
   */
  private PipedReader pipeReader = null;
  PipedWriter pipeWriter = null;
  /**
   * When null, ReaderThread takes the record path instead of parsing a stream.
   */
  InputStream input;
  Record record = null;
  private int counter;
  private boolean writeMarksWanted;
  // -30000 means that no point filter is applied; otherwise the point, or the start of the range
  // that ends at rangeEnd
  short filterPoint;
  private short rangeStart;
  private short rangeEnd;
  boolean inside;
  /**
   * 0 selects markup body text, 1 selects UTF lines, and any other value selects EntryReader
   * entries.
   */
  byte mode;
  boolean primaryText;
  private int offset;
  

  /**
   * filterPoint takes start and rangeEnd takes end, overwriting the -30000 default, so passing
   * -30000 as start disables filtering.
   */
  public DocumentReader(Record record, short start, short end, boolean primaryText, boolean inside)
  {
    this.primaryText = true;
    this.filterPoint = -30000;
    this.record = record;
    this.primaryText = primaryText;
    this.filterPoint = start;
    this.rangeEnd = end;
    this.inside = inside;
  }
  
  /**
   * rangeEnd equals the point, so the range tests in isVisible and writeRecords reduce to a single
   * point.
   */
  public DocumentReader(Record record, short filterPoint, boolean primaryText, boolean inside)
  {
    this.primaryText = true;
    this.filterPoint = -30000;
    this.record = record;
    this.filterPoint = filterPoint;
    this.rangeEnd = filterPoint;
    this.primaryText = primaryText;
    this.inside = inside;
  }
  
  private DocumentReader(int ignored)
  {
    this.primaryText = true;
    this.filterPoint = -30000;
  }

  public DocumentReader(InputStream input, byte mode)
  {
    this.primaryText = true;
    this.filterPoint = -30000;
    this.mode = mode;
    this.input = input;
  }
  

  public final Reader openReader()
    throws IOException
  {
    if (this.pipeReader == null)
    {
      this.pipeReader = new PipedReader();
      this.pipeWriter = new PipedWriter(this.pipeReader);
      
      Thread writerThread = new ReaderThread(this);
      writerThread.setPriority(7);
      writerThread.start();
    }
    return new BufferedReader(this.pipeReader, 65536);
  }
  
  private static boolean isVisible(ContentItem item, short point, short end, boolean inside)
  {
    // Hidden types are never visible. With point -30000 every other item passes. Otherwise an item
    // spanning 5 to 10 passes for point 7 (or the range 6 to 8) only when inside is true, and for
    // point 12 (or the range 11 to 13) only when inside is false; a point is the range point to point.
    return (!TypeFilters.HIDDEN.contains(new Integer(item.getType()))) && ((point == -30000) || ((item.getStart() <= point) && (item.getEnd() >= end) && (inside)) || (((item.getStart() > end) || (item.getEnd() < point)) && (!inside)));
  }
  
  void writeRecords()
  {
    int size = this.record.getAltLinks().size();
    
    try
    {
      // The fixed "yxw " token comes before any item text; if this write fails, the error is
      // ignored and the items are still processed.
      this.pipeWriter.write("yxw ");
    }
    catch (IOException e) {}
    // The try sits inside the loop, so an IOException abandons only the current item.
    for (int j = 0; j < size; j++) {
      try
      {
        ContentItem item;
        if ((item = (ContentItem)this.record.getAltLinks().get(j)) != null)
        {
          byte type = item.getType();
          if (isVisible(item, this.filterPoint, this.rangeEnd, this.inside))
          {
            // An item counts as alternate when its type is in ALTERNATE or it has id 1 and type
            // 35. Primary text writes only non-alternate items, secondary text only alternate
            // ones, so id 1 with type 35 appears only when primaryText is false.
            if (!TypeFilters.ALTERNATE.contains(new Integer(item.getType())) && ((item.getId() != 1) || (item.getType() != 35)))
            {
              if (this.primaryText)
              {
                this.pipeWriter.write(item.getText());
                this.pipeWriter.write(" ");
              }
            }
            else if (!this.primaryText)
            {
              this.pipeWriter.write(item.getText());
              this.pipeWriter.write(" ");
            }
          }
          
          // Type 37 citations are added only for primary text. They use the same point or range test
          // as isVisible but skip the hidden-type check.
          if (this.primaryText && (type == 37) && ((this.filterPoint == -30000) || ((item.getStart() <= this.filterPoint) && (item.getEnd() >= this.rangeEnd) && (this.inside)) || (((item.getStart() > this.rangeEnd) || (item.getEnd() < this.filterPoint)) && (!this.inside))))
          {
            CitationParser citations = new CitationParser(item);
            // The key joins record serial and item id, so serial 12 and id 4 give "12t4". It is
            // set before parsing, so it stays even when parsing fails.
            item.setKey(String.valueOf(this.record.getSerial()) + "t" + String.valueOf(item.getId()));
            
            boolean failed = false;
            try
            {
              citations.parse(item.getContent());
            }
            catch (Exception e)
            {
              e.printStackTrace();
              failed = true;
            }
            // A failed parse writes nothing for this item; its stack trace goes to standard error.
            if (!failed)
            {
              this.pipeWriter.write(citations.join(" "));
            }
          }
        }
      }
      catch (IOException e) {}
    }
  }
  


  void parseInput(InputStream stream)
  {
    // peek at the first byte and rewind; text starting with '<' is markup
    try
    {
      byte first = (byte)stream.read();
      ((ByteArrayInputStream)stream).reset();
      // A leading '<' forces markup mode whatever mode the constructor got. reset returns a
      // ByteArrayInputStream to its mark, which is the start unless marked; any other stream type
      // makes the cast throw, and that exception is swallowed.
      if ((char)first == '<') {
        this.mode = 0;
      }
    } catch (Exception e) {}
    if (this.mode == 0)
    {
      scanBodyText(stream, this.pipeWriter, true);
    }
    else if (this.mode == 1)
    {
      writeUtfLines(stream, this.pipeWriter);
    }
    else
    {
      writeEntries(new DataInputStream(stream), this.pipeWriter);
    }
  }
  

  /**
   * Each record is a UTF string, one skipped byte and a count byte, followed by that many
   * sub-records of a UTF string, three bytes and two ints. Output ends when readUTF throws, as it
   * does at end of data.
   */
  private static void writeUtfLines(InputStream stream, PipedWriter writer)
  {
    try
    {
      DataInputStream in = new DataInputStream(stream);
      while (true)
      {
        String line;
        try
        {
          line = in.readUTF();
        }
        catch (Exception e)
        {
          in.close();
          return;
        }
        while (line.indexOf("…") >= 0) {
          line = line.replaceAll("…", "");
        }
        // Removes dot runs: "a....b" loses its first three dots and becomes "a.b", while "a.....b"
        // becomes "a..b" and then "ab". Single dots stay.
        while (line.indexOf("..") >= 0) {
          line = line.replace("...", "").replace("..", "");
        }
        writer.write(line.intern());
        in.readByte();
        byte count = in.readByte();
        // skip the records attached to the line
        for (int j = 0; j < count; j++)
        {
          in.readUTF();
          
          in.readByte();
          in.readByte();
          in.readByte();
          in.readInt();
          in.readInt();
        }
      }
    }
    catch (Exception e)
    {
      return;
    }
  }
  

  /**
   * Writes each EntryReader element, cast to String, with no separator between them; any exception
   * ends the output quietly and skips the close.
   */
  private static void writeEntries(DataInputStream stream, PipedWriter writer)
  {
    try
    {
      EntryReader reader = new EntryReader(stream);
      while (reader.hasMoreElements())
      {
        writer.write(((String)reader.nextElement()).intern());
      }
      reader.close();
    }
    catch (Exception e)
    {
      return;
    }
  }
  

  /** Writes the text between the tags that follow the body tag. */
  private void scanBodyText(InputStream stream, PipedWriter writer, boolean flag)
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      // For "<html><body>Hi</body>", header gathers "<html><body>" and the '>' after body sets
      // inBody and inText. "Hi" is then buffered and written at the next '<'.
      boolean inText = false;
      boolean inBody = false;
      String header = "";
      int read;
      while ((read = reader.read()) != -1)
      {
        if (read == 60)
        {
          // Only nonempty text inside the body is written; text after the last '>' with no later
          // '<' is never flushed.
          if ((buffer.length() != 0) && inBody) {
            writer.write(buffer.toString().intern());
          }
          buffer.setLength(0);
          inText = false;
        }
        if (inText) {
          buffer.append((char)read);
        } else if (!inBody) {
          header = header + (char)read;
        }
        if (read == 62)
        {
          if (header.indexOf("body") >= 0) {
            inBody = true;
          }
          if (inBody) {
            inText = true;
          }
        }
      }
      stream.close();
    }
    catch (Exception e)
    {
      return;
    }
  }
  
  public DocumentReader() {}
}
