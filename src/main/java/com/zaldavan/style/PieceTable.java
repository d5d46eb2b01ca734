/*
 * Loads the list of pieces from a stream, or a single default piece, and writes it back. When the
 * clx part has a nonzero size the reader seeks to its start and reads tagged records: tag 1 holds
 * a length-prefixed property block appended to pieceSource, while tag 2 holds the piece
 * descriptors, which PlcReader hands to onCell one at a time, and ends reading. Pieces whose
 * property short has bit 0 set refer to these blocks by index, so every tag 1 record must precede
 * tag 2.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class PieceTable implements CellCallback
{
    private ArrayList pieces = new ArrayList();
    private ByteBlockList pieceSource;
    private BinaryReader stream;
    
    static boolean DEBUG = false;

    PieceTable()
    {
        pieceSource = new ByteBlockList();
    }

    PieceTable(StreamContext container, BinaryReader stream) throws Exception
    {
        this.pieceSource = new ByteBlockList();
        if (container.sttb.clx.second > 0)
        {
            this.stream = stream;
            stream.getStream().seek(container.sttb.clx.first, 0);
            while (true)
            {
                switch (stream.readUnsignedByte() & 0xFF)
                {
                case 1:
                    short length = stream.readShort();
                    ListUtils.addAndGetIndex(pieceSource, new ByteBlock(stream, length));
                    break;
                case 2:
                    readPieces();
                    return;
                default:
                    throw new IllegalStateException("Unknown format of the piece table.");
                }
            }
        }
        else
        {
            // Without a clx part the whole text is one piece from 0 to textLength, starting at
            // fcMin.
            ListUtils.addAndGetIndex(pieces, new Piece(0, container.textLength, container.fcMin, false));
        }
    }

    void write(BinaryWriter stream) throws Exception
    {
        PlcfBase plcf = new PlcfBase(Piece.CACHE_SIZE);
        Iterator items = pieces.iterator();
        while (items.hasNext())
        {
            Piece piece = (Piece)items.next();
            plcf.add(piece.getStream().getStart(), piece.getStream().getEnd(), 
                piece);
        }
        // Only the tag 2 record is written; property blocks are not.
        stream.writeByte((byte)2);
        stream.writeInt((long)plcf.getDataSize());
        plcf.writeItems(stream);
    }

    /**
     * Linear search returning the first piece whose range contains offset, or -1.
     */
    int findPiece(int offset)
    {
        for (int i = 0; i < pieces.size(); i++)
        {
            if (getPiece(i).getStream().contains(offset))
            {
                return i;
            }
        }
        return -1;
    }

    private void readPieces() throws Exception
    {
        int size = stream.readInt();
        PlcReader.read(stream, size, Piece.CACHE_SIZE, this, "PlcfPcd");
    }

    @Override
    public void onCell(BinaryReader stream, int start, int end)
        throws Exception
    {
        Piece cell = new Piece(stream, start, end, pieceSource);
        ListUtils.addAndGetIndex(pieces, cell);
        if (PieceTable.DEBUG)
        {
        }
    }

    int indexOf(Piece piece)
    {
        return ListUtils.addAndGetIndex(pieces, piece);
    }

    Piece getPiece(int index)
    {
        return (Piece)pieces.get(index);
    }

    int size()
    {
        return pieces.size();
    }
}
