/*
 * Creates hash-based requests and encodes them as text. One constructor copies owner, index, value
 * and name from another Request; the other stores a hash under GET_BY_HASH, which markVersion
 * switches to VERSION_BY_HASH. encode builds the code, a colon, the payload and an optional
 * ":v=name" suffix, the layout Request.parse reads.
 */
package app.comm;

import files.types.FileType;

public final class HashRequest
  extends Request
{
  public HashRequest(Request request)
  {
    this.owner = request.getOwner();
    this.index = request.getIndex();
    this.value = request.getValue();
    this.name = request.getName();
  }
  
  public HashRequest(String hash)
  {
    this.value = hash;
    this.owner = RequestKind.GET_BY_HASH;
  }
  
  public final void markVersion()
  {
    this.owner = RequestKind.VERSION_BY_HASH;
  }
  
  public final String encode()
  {
    if (this.owner == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    builder.append(this.owner.getCode());
    builder.append(":");
    switch (owner)
    {
    case VERSION_BY_HASH:
    case GET_BY_HASH: 
      builder.append(this.value);
      break;
    case OBSOLETE_BY_NAME: 
      builder.append(this.label);
    }
    if (this.name != null) {
      // With value "ab12" and name "3", GET_BY_HASH encodes as "GEIR:ab12:v=3".
      builder.append(":").append("v").append("=").append(this.name);
    }
    return builder.toString();
  }
  
  public final String toFileName()
  {
    if (this.owner == RequestKind.GET_BY_HASH) {
      return this.owner.getCode() + "-" + this.value + "." + FileType.FORM_RULES.getExtension();
    }
    return null;
  }
  
  public HashRequest() {}
}
