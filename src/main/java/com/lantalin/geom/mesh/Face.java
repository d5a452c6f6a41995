package com.lantalin.geom.mesh;

import com.lantalin.math.Vector3;
import com.lantalin.util.Convertible;
import com.lantalin.util.serialize.NamedSerializable;
import com.lantalin.util.serialize.Serializable;
import com.lantalin.util.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

public class Face extends PolyLine implements Convertible, NamedSerializable
{
    protected List<PolyLine> holes    = null;
    protected Vector3        normal   = null;
    
    public int               index    = 0;
        
    @Override
    public String getType() 
    {
        return "face";
    }
    
    @Override
    public int getIndex()
    {
        return index;
    }
    
    public Vector3 getNormal()
    {
        return normal;
    }
    
    public List<PolyLine> getHoles()
    {
        return holes;
    }
    
    /**
     * Null holes are ignored; the list is created on the first hole or by serialize, so getHoles
     * returns null until then.
     */
    public void addHole(PolyLine hole)
    {
        if(hole == null)
            return;
        
        if(holes == null)
            holes = new ArrayList<PolyLine>();
        
        holes.add(hole);
    }

    @Override
    public void convert(MeshBuilder m)
    {
        // Each vertex carries its own normal into the builder; the face normal field is not used
        // here.
        m.beginPoly();
        for(Vertex v : verts)
        {
            m.normal(v.n.x, v.n.y, v.n.z);
            m.vertex(v.x, v.y, v.z);
        }
        m.endPoly();
    }
    
    // *********************************************************************************************
    // Serializable
    // *********************************************************************************************
    
    @Override
    public void serialize(Serializer s)
    {          
        // Only index takes the returned value back; normal and holes are filled in place, so they
        // are made first when still null.
        index     = s.serialize("index", index);
        if(normal == null)
            normal = new Vector3();
        s.serialize("normal", normal);
                
        if(holes == null)
            holes = new ArrayList<PolyLine>();
        s.serialize("holes", holes);
    }
        
    @Override
    public Serializable clone()
    {
        // Gives a fresh empty Face with no fields copied, for the serializer to fill.
        return new Face();
    }
}
