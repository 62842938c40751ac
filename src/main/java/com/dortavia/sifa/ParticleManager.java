/*
 * Holds every particle in one shared list: spawn builds and inits one, update drops dead particles
 * and advances the rest, and draw renders them all in list order.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

public class ParticleManager 
{
	private static ParticleManager instance = new ParticleManager();
    ArrayList particles = new ArrayList();
    
    public static ParticleManager getInstance()
    {
    	return instance;
    }
    
    void spawn(int particle_type, float x, float y, boolean flip)
    {
        Particle particle = new Particle();
        // init runs at spawn, so type 5's sound and effect flag start at once.
        particle.init(x, y, particle_type, flip);
        particles.add(particle);
    }
    
    void clear()
    {
        int i = 0;
        
        while (i < particles.size())
        {
            final Particle particle = (Particle)particles.get(i);
            particles.remove(i);
            i += 1;
        }
        particles.clear();
    }
    
    void update()
    {
        if (particles.isEmpty() == false)
        {
            int i = 0;
            while (i < particles.size())
            {
                final Particle particle = (Particle)particles.get(i);
                
                // A particle that dies during its own update stays in the list until the next
                // update removes it, and Particle.draw skips it meanwhile because it checks alive;
                // i is not advanced after a removal since the next particle shifts into slot i.
                if (particle.alive == false)
                {
                    particles.remove(i);
                    continue;
                }
                else
                    particle.update();
                i += 1;
            }
        }
    }
    
    void draw()
    {
        if (particles.isEmpty() == false)
        {
            int i = 0;
            while (i < particles.size())
            {
                final Particle particle = (Particle)particles.get(i);
                particle.draw();
                i += 1;
            }
        }
    }
}
