package net.lornelia.stubs.audio;

import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Remplaçant d'une carte son, pour une machine qui n'en a pas : un mélangeur virtuel dont les
 * lignes de sortie acceptent le PCM et en consomment les octets au rythme réel du format (un son
 * d'une seconde dure une seconde). À la fermeture de chaque ligne, une ligne sur la sortie
 * d'erreur donne la durée jouée et le format.
 * Déclaré dans META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
public class CarteSonVirtuelle extends MixerProvider
{
	private static final Mixer.Info INFO = new Mixer.Info( "Carte son virtuelle", "lornelia",
			"Remplaçant d'une carte son", "1.0" ){};

	private static final AudioFormat.Encoding SIGNE = AudioFormat.Encoding.PCM_SIGNED;
	private static final AudioFormat.Encoding NON_SIGNE = AudioFormat.Encoding.PCM_UNSIGNED;
	private static final int NS = AudioSystem.NOT_SPECIFIED;

	// Tout PCM, signé ou non, dans les deux boutismes :
	private static final DataLine.Info INFO_LIGNE = new DataLine.Info( SourceDataLine.class, new AudioFormat[]{
			new AudioFormat( SIGNE, NS, NS, NS, NS, NS, false ), new AudioFormat( SIGNE, NS, NS, NS, NS, NS, true ),
			new AudioFormat( NON_SIGNE, NS, NS, NS, NS, NS, false ), new AudioFormat( NON_SIGNE, NS, NS, NS, NS, NS, true ) },
			NS, NS );

	private static final Melangeur MELANGEUR = new Melangeur();

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[]{ INFO };
	}

	public Mixer getMixer( Mixer.Info info )
	{
		if( info != null && !info.equals( INFO ) ){
			throw new IllegalArgumentException( "Mélangeur inconnu : " + info );
		}
		return MELANGEUR;
	}

	/**
	 * Le mélangeur : autant de lignes de sortie qu'on veut, pas de ligne d'entrée, pas de contrôle.
	 */
	static class Melangeur implements Mixer
	{
		private boolean _ouvert = false;

		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[]{ INFO_LIGNE }; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[ 0 ]; }
		public Line.Info[] getSourceLineInfo( Line.Info info ) { return isLineSupported( info ) ? getSourceLineInfo() : new Line.Info[ 0 ]; }
		public Line.Info[] getTargetLineInfo( Line.Info info ) { return new Line.Info[ 0 ]; }
		public boolean isLineSupported( Line.Info info ) { return info.matches( INFO_LIGNE ); }
		public int getMaxLines( Line.Info info ) { return isLineSupported( info ) ? NS : 0; }
		/**
		 * Always empty, even while lines from getLine are open, unlike a Java Sound mixer, which
		 * lists its open source lines here.
		 */
		public Line[] getSourceLines() { return new Line[ 0 ]; }
		public Line[] getTargetLines() { return new Line[ 0 ]; }
		public void synchronize( Line[] lignes, boolean maintenir ) { throw new IllegalArgumentException( "Synchronisation non prise en charge" ); }
		public void unsynchronize( Line[] lignes ) { throw new IllegalArgumentException( "Synchronisation non prise en charge" ); }
		public boolean isSynchronizationSupported( Line[] lignes, boolean maintenir ) { return false; }

		public Line getLine( Line.Info info ) throws LineUnavailableException
		{
			if( !isLineSupported( info ) ){
				throw new IllegalArgumentException( "Ligne non prise en charge : " + info );
			}
			return new Ligne();
		}

		public Line.Info getLineInfo() { return new Line.Info( Mixer.class ); }
		public void open() { _ouvert = true; }
		public void close() { _ouvert = false; }
		public boolean isOpen() { return _ouvert; }
		public Control[] getControls() { return new Control[ 0 ]; }
		public boolean isControlSupported( Control.Type type ) { return false; }
		public Control getControl( Control.Type type ) { throw new IllegalArgumentException( "Pas de contrôle" ); }
		public void addLineListener( LineListener l ) {}
		public void removeLineListener( LineListener l ) {}
	}

	/**
	 * Une ligne de sortie : les octets écrits sont « joués » au rythme du format. _fin est l'instant
	 * (System.nanoTime) où tout ce qui a été écrit aura été joué ; write() attend tant que plus
	 * d'un tampon reste à jouer, drain() jusqu'à _fin. Les écouteurs ne reçoivent aucun événement.
	 */
	static class Ligne implements SourceDataLine
	{
		private volatile boolean _ouverte = false;
		private volatile boolean _enMarche = false;
		private volatile long _fin;
		private AudioFormat _format = new AudioFormat( 44100, 16, 2, true, false );
		private int _tailleTampon;
		private long _octets;

		public void open( AudioFormat format, int tailleTampon ) throws LineUnavailableException
		{
			if( !format.getEncoding().equals( SIGNE ) && !format.getEncoding().equals( NON_SIGNE ) ){
				throw new IllegalArgumentException( "Format non PCM : " + format );
			}
			_format = format;
			int trame = tailleTrame();
			// A positive buffer size is kept as given even when it is not a whole number of
			// frames; in Java Sound, SourceDataLine.open rejects such a size with
			// IllegalArgumentException.
			_tailleTampon = tailleTampon > 0 ? tailleTampon : Math.max( trame, (int)(octetsParSeconde() / 10) / trame * trame );
			_octets = 0;
			_fin = System.nanoTime();
			_ouverte = true;
		}

		public void open( AudioFormat format ) throws LineUnavailableException { open( format, NS ); }
		public void open() throws LineUnavailableException { open( _format, NS ); }

		public int write( byte[] b, int debut, int longueur )
		{
			if( longueur % tailleTrame() != 0 ){
				throw new IllegalArgumentException( "Nombre d'octets qui n'est pas un nombre entier de trames : " + longueur );
			}
			if( !_ouverte ){
				return 0;
			}
			synchronized( this ){
				_fin = Math.max( System.nanoTime(), _fin ) + duree( longueur );
				_octets += longueur;
			}
			// Bytes are consumed at the format's rate whether or not start() was called; a Java
			// Sound line plays nothing before start(), so its write blocks once the buffer is
			// full.
			attendre( duree( _tailleTampon ) );
			return longueur;
		}

		public void drain() { attendre( 0 ); }
		public void flush() { _fin = System.nanoTime(); }
		public void start() { _enMarche = true; }
		public void stop() { _enMarche = false; }
		public boolean isRunning() { return _enMarche; }
		public boolean isActive() { return _enMarche && resteAJouer() > 0; }
		public AudioFormat getFormat() { return _format; }
		public int getBufferSize() { return _tailleTampon; }
		public int available() { return (int)Math.max( 0, _tailleTampon - octetsRestants() ) / tailleTrame() * tailleTrame(); }
		public int getFramePosition() { return (int)getLongFramePosition(); }
		public long getLongFramePosition() { return (_octets - octetsRestants()) / tailleTrame(); }
		public long getMicrosecondPosition() { return (long)(getLongFramePosition() * 1000000L / _format.getFrameRate()); }
		public float getLevel() { return NS; }

		public void close()
		{
			if( !_ouverte ){
				return;
			}
			_ouverte = false;
			// Ce qui restait à jouer est perdu :
			double secondes = (_octets - octetsRestants()) / octetsParSeconde();
			System.err.println( String.format( Locale.ROOT, "Carte son virtuelle : son de %.2f s joué (%s)", secondes, _format ) );
		}

		public boolean isOpen() { return _ouverte; }
		public Line.Info getLineInfo() { return INFO_LIGNE; }
		public Control[] getControls() { return new Control[ 0 ]; }
		public boolean isControlSupported( Control.Type type ) { return false; }
		public Control getControl( Control.Type type ) { throw new IllegalArgumentException( "Pas de contrôle" ); }
		public void addLineListener( LineListener l ) {}
		public void removeLineListener( LineListener l ) {}

		// Attendre que le reste à jouer soit au plus « marge » (ns), ou la fermeture de la ligne
		private void attendre( long marge )
		{
			long reste;
			while( _ouverte && (reste = resteAJouer() - marge) > 0 ){
				try{
					Thread.sleep( Math.max( 1, Math.min( reste / 1000000L, 20 ) ) );
				} catch( InterruptedException e ){
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		private long resteAJouer() { return Math.max( 0, _fin - System.nanoTime() ); }
		private long octetsRestants() { return (long)(resteAJouer() * octetsParSeconde() / 1e9); }
		private long duree( long octets ) { return (long)(octets * 1e9 / octetsParSeconde()); }
		private double octetsParSeconde() { return (double)tailleTrame() * _format.getFrameRate(); }

		private int tailleTrame()
		{
			if( _format.getFrameSize() > 0 ){
				return _format.getFrameSize();
			}
			return Math.max( 1, (_format.getSampleSizeInBits() + 7) / 8 * _format.getChannels() );
		}
	}
}
