/*
 * Field converter named "CryptPin" that re-encrypts a PIN field between an internal DES form and
 * the CCBS PIN form. pack DES-decrypts the field's image value and packs the digits into a padded
 * BCD block with PinStringConverter.str2pin. It then encrypts the block with the CCBSPIN cipher,
 * copies it into the output packet and records its offset and length in the "secgroup" array.
 * unpack reads config.getLength() bytes, decrypts them with CCBS, expands them with pin2str and
 * stores the DES-encrypted result as an image field. Both ciphers are fetched from CipherFactory
 * once, in the constructor.
 */
package com.symetor.eai.security;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.fieldconv.DefaultFieldConverter;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CryptPinFieldConverter extends DefaultFieldConverter
{
  private static final Log log = LogFactory.getLog( CryptPinFieldConverter.class );
  private Cipher cip;
  private Cipher midCip;

  public CryptPinFieldConverter()
  {
    super( "CryptPin" );
    init();
  }

  private void init()
  {
    cip = CipherFactory.getCipher( "CCBSPIN" );
    midCip = CipherFactory.getCipher( "DES" );
  }

  public void pack( OutputPacket packet, 
                    CompositeData data, 
		    FieldIOConfig config )
  {
    Field fld = data.getField( config.getName() );
    byte[] beforeMid = fld.imageValue();
    String value = new String( midCip.decrypt( beforeMid ) );

    // str2pin needs an even digit count of at most twice config.getLength(). For example, "123456"
    // with length 8 gives 3 BCD bytes followed by 5 bytes of 0xFF.
    byte[] pinBlock = PinStringConverter.str2pin(
	value.getBytes() , config.getLength() );

    String localNodeId = (String)Context.getInstance().getProperty(
	"local_node_id" );
    String remoteNodeId = (String)Context.getInstance().getProperty(
	"remote_node_id" );
    CCBSParameters param = new CCBSParameters( localNodeId , remoteNodeId );
    // Encryption runs before any write to the packet, so an exception from the cipher leaves the
    // packet and secgroup untouched.
    byte[] out = cip.encrypt( pinBlock , param );
    int length = out.length;
    packet.ensure( length );
    System.arraycopy( out , 0 , packet.getBuff() , packet.getOffset() , length );
    if ( log.isDebugEnabled() )
      log.debug( "将域偏移和长度信息加入secgroup中" );
    Array secgroup = data.getArray( "secgroup" );
    if ( secgroup == null )
    {
      secgroup = new Array();
      data.addArray( "secgroup" , secgroup );
    }
    CompositeData pin = new CompositeData();
    Field offset = new Field( new FieldAttr( FieldType.FIELD_IMAGE , 2 ) );
    byte[] buff = new byte[2];
    // The offset is read before packet.advance, so it points at the first encrypted byte.
    // put_int16 stores it in two bytes.
    PackUtils.put_int16( buff , 0 , ( packet.getOffset() ) );
    offset.setValue( buff );
    pin.addField( "INM_SEC_OFFSET" , offset );
    Field len = new Field( new FieldAttr( FieldType.FIELD_IMAGE , 2 ) );
    byte[] len_buff = new byte[2];
    PackUtils.put_int16( len_buff , 0 , length );
    len.setValue( len_buff );
    pin.addField( "INM_SEC_LENGTH" , len );
    secgroup.addStruct( pin );
    packet.advance( length );
  }

  public void unpack( InputPacket packet,
                      CompositeData data,
                      FieldIOConfig config )
  {
    int length = config.getLength();
    if ( packet.exceed( length ) )
      throw PacketLenOverflowException( packet , length );
    byte[] source = new byte[length];
    System.arraycopy( packet.getBuff() , packet.getOffset() , source , 0 , length );
    packet.advance( length );
    // Unlike pack, this reads the local node id from a JVM system property instead of the Context.
    String localNodeId = System.getProperty( "local_node_id" );
    String remoteNodeId = (String)Context.getInstance().getProperty(
	"remote_node_id" );
    CCBSParameters param = new CCBSParameters( localNodeId , remoteNodeId );
    byte[] target = cip.decrypt( source , param );

    // A size of target.length * 2 means pin2str adds no 0x66 padding: each decrypted byte becomes
    // exactly two characters.
    byte[] converted = PinStringConverter.pin2str( target , target.length * 2 );

    byte[] afterMid = midCip.encrypt( converted );
    Field fld = new Field( new FieldAttr( FieldType.FIELD_IMAGE , afterMid.length ) );
    fld.setValue( afterMid );
    data.addField( config.getName() , fld );
  }
}
